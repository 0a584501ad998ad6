// Stand-in for the aggregator platform's product query result (used only as a list element type).
package com.lanlevio.platfrom.verify;

public class NTProductQueryResult {
}
