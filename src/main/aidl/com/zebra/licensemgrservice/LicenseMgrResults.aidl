package com.zebra.licensemgrservice;

parcelable LicenseMgrResults;
