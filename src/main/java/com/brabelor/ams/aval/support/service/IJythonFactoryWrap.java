package com.brabelor.ams.aval.support.service;

public interface IJythonFactoryWrap {
}
