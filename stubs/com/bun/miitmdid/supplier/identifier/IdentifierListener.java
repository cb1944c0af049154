// Stands in for the MSA identifier SDK's listener type (IdentifierManager only names it).
package com.bun.miitmdid.supplier.identifier;

public interface IdentifierListener {
}
