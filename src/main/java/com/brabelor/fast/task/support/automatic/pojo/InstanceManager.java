package com.brabelor.fast.task.support.automatic.pojo;

public class InstanceManager {
}
