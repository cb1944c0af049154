// Stands in for the MSA identifier SDK's service type (IdentifierManager only names it).
package com.bun.miitmdid.supplier.identifier;

public interface IdentifierService {
}
