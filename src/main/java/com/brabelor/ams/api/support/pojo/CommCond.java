package com.brabelor.ams.api.support.pojo;

public class CommCond {
}
