package com.eltator.gamesdk.net.model;

public class GetTokenResult extends BaseDataV2 {
}
