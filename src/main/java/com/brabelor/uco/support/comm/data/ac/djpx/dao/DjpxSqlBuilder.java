package com.brabelor.uco.support.comm.data.ac.djpx.dao;

public class DjpxSqlBuilder {
}
