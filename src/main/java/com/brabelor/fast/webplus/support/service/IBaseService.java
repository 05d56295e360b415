package com.brabelor.fast.webplus.support.service;

public interface IBaseService {
}
