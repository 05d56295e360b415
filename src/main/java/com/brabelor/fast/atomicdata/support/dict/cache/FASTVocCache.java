package com.brabelor.fast.atomicdata.support.dict.cache;

public class FASTVocCache {
}
