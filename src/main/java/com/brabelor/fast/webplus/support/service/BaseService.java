package com.brabelor.fast.webplus.support.service;

public class BaseService {
}
