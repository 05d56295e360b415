package com.brabelor.fast.task.support.automatic.service;

public interface IInstanceManagerService {
}
