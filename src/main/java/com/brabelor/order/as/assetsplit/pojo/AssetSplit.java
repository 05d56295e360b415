package com.brabelor.order.as.assetsplit.pojo;

public class AssetSplit {
}
