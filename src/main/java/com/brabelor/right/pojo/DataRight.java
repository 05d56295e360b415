package com.brabelor.right.pojo;

public class DataRight {
}
