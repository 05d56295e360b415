package com.brabelor.uco.elecreco.support.service;

public interface IElecTaskService {
}
