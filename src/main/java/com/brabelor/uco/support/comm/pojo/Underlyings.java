package com.brabelor.uco.support.comm.pojo;

public class Underlyings {
}
