package com.eltator.gamesdk.logreport;

import com.eltator.gamesdk.logreport.impl.AbstractReportSDK;

/**
 * 持有各上报实现（IReport），事件逐个分发给它们
 */
public class LogReportSDK extends AbstractReportSDK {
}
