/*
 * Tree-node bean made of the plate fields plus nodeCode, fParaentCode and n_LEVEL; Plate_ADao
 * fills it through its setters, so these property names are what its column lookup receives.
 */
package com.brabelor.para.bi.plate.pojo;

/**
 * 板块树形展示节点：板块及其在树中的节点代码、上级节点代码与层级（PlateATreeViewColumnName）
 */
public class PlateATreeView extends Plate {

	private static final long serialVersionUID = 1L;
	private String nodeCode = "";
	private String fParaentCode = "";
	private int n_LEVEL = 0;

	public String getNodeCode() {
		return nodeCode;
	}
	public void setNodeCode(String nodeCode) {
		this.nodeCode = nodeCode;
	}
	public String getfParaentCode() {
		return fParaentCode;
	}
	public void setfParaentCode(String fParaentCode) {
		this.fParaentCode = fParaentCode;
	}
	public int getN_LEVEL() {
		return n_LEVEL;
	}
	public void setN_LEVEL(int n_LEVEL) {
		this.n_LEVEL = n_LEVEL;
	}
}
