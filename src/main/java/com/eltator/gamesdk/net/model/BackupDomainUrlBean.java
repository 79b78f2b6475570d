package com.eltator.gamesdk.net.model;

public class BackupDomainUrlBean extends BaseDataV2 {
}
