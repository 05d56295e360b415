package com.brabelor.fast.right.support.right.service;

public interface IFASTDataAuthorityService {
}
