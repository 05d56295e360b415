package com.brabelor.fast.task.support.task.support.pojo;

public class BaseTask {
}
