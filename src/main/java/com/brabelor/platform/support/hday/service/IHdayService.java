package com.brabelor.platform.support.hday.service;

public interface IHdayService {
}
