package com.zebra.licensemgrservice;

parcelable FeatureDetail;
