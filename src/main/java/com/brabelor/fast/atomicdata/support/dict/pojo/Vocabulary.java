package com.brabelor.fast.atomicdata.support.dict.pojo;

public class Vocabulary {
}
