package com.brabelor.platform.support.dataservice.service;

public interface ILoginDataService {
}
