package com.brabelor.uco.clear.api.param.aoparam.service;

public interface IAoParamService {
}
