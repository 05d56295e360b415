/*
 * Enum pairing each constant with a column-name string; toString returns that string instead of
 * the constant name, so concatenating a constant into text inserts the paired value.
 */
package com.brabelor.para.ab.zqzyjYt.dao;

public enum ZqzyjYtColumnName
{
	 c_PORT_CODE("C_PORT_CODE"),c_SEC_CODE("C_SEC_CODE"),
	 d_PREDICT("D_PREDICT"),n_RATE("N_RATE"),n_DAYRATE(""),n_REALRATE("N_REALRATE"),n_JXTS("N_JXTS"),
	 n_YSLX(""),n_BEFORETXCB(""),n_AMORTIZEDYZJ(""),n_LXSR(""),n_AFTERTXCB(""),d_Begin("D_BEGIN");
	 
		private String value;

		ZqzyjYtColumnName(String value)
		{
			this.value = value;
		}
		
		/* (non-Javadoc)
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString()
		{
			return this.value.toString();
		}
}
