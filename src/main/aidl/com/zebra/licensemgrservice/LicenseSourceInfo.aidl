package com.zebra.licensemgrservice;

parcelable LicenseSourceInfo;
