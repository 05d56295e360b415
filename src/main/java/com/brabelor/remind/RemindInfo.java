package com.brabelor.remind;

public class RemindInfo {
}
