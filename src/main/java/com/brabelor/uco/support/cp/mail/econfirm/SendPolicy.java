package com.brabelor.uco.support.cp.mail.econfirm;

public class SendPolicy {
}
