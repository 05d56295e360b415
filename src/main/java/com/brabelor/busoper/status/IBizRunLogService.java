package com.brabelor.busoper.status;

public interface IBizRunLogService {
}
