package com.brabelor.uco.clear.api.common;

public interface ITempTableFactory {
}
