package com.brabelor.uco.support.cp.mail.fraststat;

public class FrAststatMailPolicy {
}
