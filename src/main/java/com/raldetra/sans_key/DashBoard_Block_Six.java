package com.raldetra.sans_key;

/**
 * The "Block_Six" dashboard: the grid of DashBoard_Block_Five.
 */
public class DashBoard_Block_Six extends DashBoard_Block_Five {
}
