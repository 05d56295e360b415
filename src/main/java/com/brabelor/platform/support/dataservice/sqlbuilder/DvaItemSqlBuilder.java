package com.brabelor.platform.support.dataservice.sqlbuilder;

public class DvaItemSqlBuilder {
}
