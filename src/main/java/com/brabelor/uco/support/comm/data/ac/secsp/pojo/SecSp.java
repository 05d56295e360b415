package com.brabelor.uco.support.comm.data.ac.secsp.pojo;

public class SecSp {
}
