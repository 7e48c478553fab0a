package com.solnero.placeholder;
