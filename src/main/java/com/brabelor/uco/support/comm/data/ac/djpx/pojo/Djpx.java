package com.brabelor.uco.support.comm.data.ac.djpx.pojo;

public class Djpx {
}
