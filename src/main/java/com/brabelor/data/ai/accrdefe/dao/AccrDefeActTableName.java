package com.brabelor.data.ai.accrdefe.dao;

public enum AccrDefeActTableName {
	accrdefeact("T_D_AI_ACCR_DEFE_RELA"), recycle("R_D_AI_ACCR_DEFE_RELA_R");

    private String value;

    private AccrDefeActTableName(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value.toString();
    }
}
