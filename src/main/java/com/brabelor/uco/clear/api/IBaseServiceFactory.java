package com.brabelor.uco.clear.api;

public interface IBaseServiceFactory {
}
