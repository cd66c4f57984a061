/*
 * Empty interface with no methods, implemented by AccountGroupDao_Impl below.
 */
package com.quadefen.quick_accounting_pro.dao;

public interface AccountGroupDao {}
