package com.brabelor.ams.aval.support.pojo;

public class AdvAlgo {
}
