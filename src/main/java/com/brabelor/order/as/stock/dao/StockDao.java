package com.brabelor.order.as.stock.dao;

public class StockDao {
}
