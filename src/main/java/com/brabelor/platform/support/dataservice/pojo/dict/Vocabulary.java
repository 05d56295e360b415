package com.brabelor.platform.support.dataservice.pojo.dict;

public class Vocabulary {
}
