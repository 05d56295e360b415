package com.brabelor.platform.support.fileoper.expfile.service;

public interface IExpFileOperService {
}
