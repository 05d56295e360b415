package com.brabelor.busoper.status.runlog;

public class BizRunLogService {
}
