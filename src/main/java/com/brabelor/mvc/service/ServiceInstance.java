package com.brabelor.mvc.service;

public class ServiceInstance {
}
