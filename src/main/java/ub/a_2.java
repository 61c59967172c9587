package ub;

import wb.d_2;

import xb.e_2;

public interface a_2 {

    Object e(e_2 request);

    d_2 a();
}
