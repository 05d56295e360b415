package com.brabelor.busoper.status.runlog;

public class BusLogger {
}
