package com.brabelor.right.constants;

public class RightConstants {
}
