// Stand-in for Fetch2's DownloadBlock (com.tonyodev.fetch2:fetch2core, not served): one part of a download;
// the stand-in downloads in one part and reports no blocks.
package com.tonyodev.fetch2core

interface DownloadBlock
