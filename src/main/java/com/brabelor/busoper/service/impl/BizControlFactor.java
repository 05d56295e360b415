package com.brabelor.busoper.service.impl;

public class BizControlFactor {
}
