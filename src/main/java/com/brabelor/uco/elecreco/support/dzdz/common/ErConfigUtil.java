package com.brabelor.uco.elecreco.support.dzdz.common;

public class ErConfigUtil {
}
