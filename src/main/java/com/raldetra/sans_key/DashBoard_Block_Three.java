package com.raldetra.sans_key;

/**
 * The "Block_Three" dashboard: the grid of DashBoard_Block_Two.
 */
public class DashBoard_Block_Three extends DashBoard_Block_Two {
}
