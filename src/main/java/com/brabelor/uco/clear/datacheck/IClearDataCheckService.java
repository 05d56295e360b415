package com.brabelor.uco.clear.datacheck;

public interface IClearDataCheckService {
}
