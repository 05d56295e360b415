package com.brabelor.uco.elecreco.support.dzdz.common.pojo;

public class ElecGroupRela {
}
