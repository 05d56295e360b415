package com.brabelor.platform.support.comm.pojo;

public class Remind {
}
