package com.brabelor.uco.clear.api;

public class ServiceFactoryUtil {
}
